// Stand-in for the Paging library's DataSource (android.arch.paging): only the type that a Room DAO
// names as a query's return type.
package android.arch.paging;

public abstract class DataSource<Key, Value> {

    public abstract static class Factory<Key, Value> {
        public abstract DataSource<Key, Value> create();
    }
}
