// Stand-in for ShareSDK's Platform (cn.sharesdk): the channel a share went through, by name.
package cn.sharesdk.framework;

public class Platform {
    private final String mName;

    public Platform(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
