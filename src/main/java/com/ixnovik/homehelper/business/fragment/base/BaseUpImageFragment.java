/*
 * An abstract base on BaseBarFragment that adds nothing of its own.
 */
package com.ixnovik.homehelper.business.fragment.base;

import com.ixnovik.homehelper.common.fragment.BaseBarFragment;

public abstract class BaseUpImageFragment extends BaseBarFragment {

}
