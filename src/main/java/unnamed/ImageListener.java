package unnamed;

import javax.microedition.lcdui.Image;

/**
* 图像加载成功通知
*
*/
public interface ImageListener
{
	/** 当图像加载成功 **/
	void onImageLoaded(Image image);
}
