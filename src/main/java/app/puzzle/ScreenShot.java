package app.puzzle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.ScreenUtils;

import java.nio.ByteBuffer;

/**
 * With this class you can create a pixmap from a region of a specific stage,
 * rendered into an off-screen frame buffer.
 */
public abstract class ScreenShot {
    // swaps the rows of the pixmap, top to bottom
    private static void flipVertically (Pixmap pix){
        Gdx.gl.glPixelStorei(GL30.GL_PACK_ALIGNMENT, 1);
        ByteBuffer pixels = pix.getPixels();
        // Row length in bytes assumes 4 bytes per pixel, as in RGBA8888; a width of 300 gives 1200
        // bytes.
        int line = 4 * pix.getWidth();
        byte[] lines = new byte[line];
        byte[] temp = new byte[line];
        // Swaps row i with row height-1-i, because GL reads rows bottom-up. With an odd height the
        // middle row stays in place.
        for (int i = 0; i < pix.getHeight() / 2; i++) {
            pixels.position(line * (pix.getHeight() - i - 1));
            pixels.get(temp, 0, line);
            pixels.position(line * i);
            pixels.get(lines, 0, line);
            pixels.position(line * (pix.getHeight() - i - 1));
            pixels.put(lines, 0, line);
            pixels.position(line * i);
            pixels.put(temp, 0, line);
        }
     }

    public static Pixmap captureStage(Stage stage, float x, float y, float actualWidth, float actualHeight, int targetWidth, int targetHeight) {
        /** takes into account that the frame buffer can have a different size as the stage
         * uses the same ratio, so no cropping occurs */
        int fbWidth = (int)(stage.getWidth() * targetWidth / actualWidth);
        int fbHeight = (int)(stage.getHeight() * targetHeight / actualHeight);
        Gdx.app.log("shoot","stage height="+ stage.getHeight()+" targetHeight="+targetHeight +" sourceHeight="+actualHeight);
        Gdx.app.log("shoot","fbWidth="+ fbWidth+" fbHeight="+fbHeight);
        FrameBuffer floatingFrameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, fbWidth, fbHeight, false);
        floatingFrameBuffer.begin();
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL30.GL_COLOR_BUFFER_BIT);

        float xScale = targetWidth / actualWidth;
        float yScale = targetHeight / actualHeight;

        stage.draw();
        // The region origin is scaled into frame-buffer pixels with the same ratios used to size
        // the buffer.
        Pixmap pix = ScreenUtils.getFrameBufferPixmap((int)(x * xScale), (int)(y * yScale), targetWidth, targetHeight);

        flipVertically(pix);

        // The pixmap was read while the buffer was bound. It holds its own pixels, so the buffer
        // can be disposed before returning.
        floatingFrameBuffer.end();
        floatingFrameBuffer.dispose();

        return pix;
    }
}
