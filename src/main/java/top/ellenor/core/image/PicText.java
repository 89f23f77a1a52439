/*
 * Holds a PicTextConfig and forwards addText to it, so the drawing depends on whichever config the
 * constructor or setter last supplied.
 */
package top.ellenor.core.image;

import java.awt.image.BufferedImage;

public class PicText {


    private PicTextConfig picTextConfig;

    public PicTextConfig getPicTextConfig() {
        return picTextConfig;
    }

    public void setPicTextConfig(PicTextConfig picTextConfig) {
        this.picTextConfig = picTextConfig;
    }


    public PicText(PicTextConfig picTextConfig) {
        this.picTextConfig = picTextConfig;
    }

    public void addText(BufferedImage bi,String text){
        picTextConfig.addText(bi,text);
    }

}
