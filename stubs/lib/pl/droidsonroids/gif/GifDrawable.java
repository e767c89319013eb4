/*
 * Stand-in for android-gif-drawable's GifDrawable: the served library decodes in native Android
 * code that cannot load under Robolectric. This one shows the GIF's first frame, adds up the frame
 * delays in the file to get the length of one loop, and calls every AnimationListener when that
 * loop has run.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GifDrawable extends BitmapDrawable {
    private final List<AnimationListener> listeners = new ArrayList<>();

    public GifDrawable(Resources res, int id) throws IOException {
        this(res, read(res.openRawResource(id)));
    }

    private GifDrawable(Resources res, byte[] gif) {
        super(res, BitmapFactory.decodeByteArray(gif, 0, gif.length));
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                for (AnimationListener listener : new ArrayList<>(listeners)) {
                    listener.onAnimationCompleted(0);
                }
            }
        }, loopDuration(gif));
    }

    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
    }

    private static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            byte[] data = out.toByteArray();
            if (data.length < 13 || !new String(data, 0, 4, "US-ASCII").equals("GIF8")) {
                throw new IOException("not a GIF");
            }
            return data;
        } finally {
            in.close();
        }
    }

    /**
     * Sum of the delays of the graphic control extensions, in milliseconds.
     */
    static long loopDuration(byte[] gif) {
        long millis = 0;
        int i = 13 + colorTableSize(gif[10]);
        while (i < gif.length && gif[i] != 0x3B) {
            if (gif[i] == 0x21) {
                if ((gif[i + 1] & 0xff) == 0xF9) {
                    millis += ((gif[i + 4] & 0xff) | (gif[i + 5] & 0xff) << 8) * 10L;
                }
                i = skipSubBlocks(gif, i + 2);
            } else if (gif[i] == 0x2C) {
                i = skipSubBlocks(gif, i + 11 + colorTableSize(gif[i + 9]));
            } else {
                break;
            }
        }
        return millis;
    }

    private static int colorTableSize(byte packed) {
        return (packed & 0x80) == 0 ? 0 : 3 << ((packed & 0x07) + 1);
    }

    private static int skipSubBlocks(byte[] gif, int i) {
        while (i < gif.length && gif[i] != 0) {
            i += (gif[i] & 0xff) + 1;
        }
        return i + 1;
    }
}
