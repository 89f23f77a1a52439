package top.ellenor.core.image;

import java.awt.Color;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The size, cut mode, output format and fill colour that ImagesTools.cutPic works to.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class CutConfig {
    /**
     * The all-args constructor takes width, height, cutMode, format and fillColor, in that order.
     */
    private int width;
    private int height;
    private CutMode cutMode;
    // png or gif makes the result keep an alpha channel
    private String format;
    // paints the empty area in LockRatioFiller
    private Color fillColor;
}
