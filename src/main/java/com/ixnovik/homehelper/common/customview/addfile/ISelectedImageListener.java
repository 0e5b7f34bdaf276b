/*
 * Callback that receives one image file; AddFileComposite implements it to add that file.
 */
package com.ixnovik.homehelper.common.customview.addfile;

import java.io.File;

public interface ISelectedImageListener {
	void updateImage(File file);
}
