/*
 * Loads, decodes, sizes and labels bitmaps for ImageViews. Image data either decodes directly as
 * image bytes or, when its text names a path, is looked up by file name under
 * StoragePaths.imagesDir and decoded at half size. The sizing methods turn a LogAction into a case
 * number through a lazily built ordinal table, then derive one side of the view from the bitmap's
 * aspect ratio. Text overlays render a ShadowTextView into a bitmap and draw it onto a copy of the
 * view's bitmap. Exceptions are swallowed, so callers get null, -1 or an unchanged view instead.
 */
package app.privavio.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.ByteArrayInputStream;
import java.io.File;

final class ImageHelper {

    /**
     * The context is kept for creating views in renderTextBitmap and wrapInLayout; the static
     * helpers do not use it.
     */
    public ImageHelper(Context context) {
        this.context = context;
    }

    /**
     * Draws text over the image's bitmap and swaps in the result. If the drawable is not a
     * BitmapDrawable, the view is left as it was. If the text bitmap cannot be built,
     * overlayBitmap returns null and the view is cleared.
     */
    public final void overlayText(ImageView imageview, String text) {
        try {
            Bitmap bitmap = ((BitmapDrawable) imageview.getDrawable()).getBitmap();
            Bitmap textBitmap = renderTextBitmap(text, bitmap.getHeight());
            // x is half the width by integer division, and y sits height / 3.5 above the bottom
            // edge; for a 400x350 bitmap that gives (200, 250).
            PointF position = new PointF(bitmap.getWidth() / 2, (float) bitmap.getHeight() - (float) bitmap.getHeight() / 3.5F);
            // The result is a new bitmap, so the bitmap the view showed before is not drawn into.
            bitmap = overlayBitmap(bitmap, textBitmap, position);
            imageview.setImageBitmap(bitmap);
        } catch (Exception exception) {
        }
    }

    /**
     * Returns a new ARGB_8888 bitmap the size of bitmap with textBitmap drawn at position, without
     * drawing into either input. Returns null if any argument is null or drawing fails. position
     * itself may be modified.
     */
    private static Bitmap overlayBitmap(Bitmap bitmap, Bitmap textBitmap, PointF position) {
        Bitmap result = null;
        if (bitmap == null || textBitmap == null || position == null)
            return result;
        try {
            // ARGB_8888 keeps an alpha channel, so transparent pixels in the text bitmap stay
            // transparent over the base image.
            result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
            int textWidth = textBitmap.getWidth();
            // Text no wider than position.x starts at the horizontal centre. Wider text is shifted
            // left so its right edge lands 2 px short of twice position.x; for example, x 200 and
            // width 300 give 400 - 300 - 2 = 98.
            if (textWidth > position.x) {
                position.x = (position.x * 2.0F) - textWidth - 2.0F;
            }
            canvas.drawBitmap(textBitmap, position.x, position.y, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        } catch (Exception exception) {
        }
        return result;
    }

    /**
     * Returns null for a null or empty path or when no cached file decodes. Every null result logs
     * path under the "Graphics" tag.
     */
    public static Bitmap loadBitmap(String path) {
        Bitmap bitmap = null;
        try {
            // A null or empty path skips the lookup but still reaches the finally block, so it is
            // logged as a miss.
            if (path != null && path.length() != 0) {
                bitmap = loadCachedBitmap(path);
            }
        } catch (Exception exception) {
        } finally {
            if (bitmap == null) {
                AppCore.getInstance().logger.logMessage("Graphics", path);
            }
        }
        return bitmap;
    }

    private static Bitmap loadCachedBitmap(String path)
    {
        Bitmap bitmap = null;
        try {
            // Only the segment after the last '/' is used, so dir/sub/a.png and a.png both resolve
            // to imagesDir/a.png.
            String parts[] = path.split("\\/");
            File file = new File(StoragePaths.imagesDir, parts[parts.length - 1]);
            if (file.exists()) {
                android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
                // A sample size of 2 halves each dimension, so an 800x600 file decodes to 400x300
                // and uses a quarter of the pixel memory.
                options.inSampleSize = 2;
                // decodeFile returns null for a file it cannot decode, and loadBitmap then treats
                // that as a miss.
                bitmap = BitmapFactory.decodeFile(file.getPath(), options);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return bitmap;
    }
    /**
     * Returns the absolute path of the cached copy named by data, or the placeholder at
     * LocalPaths.noImagePath when no such copy exists. Returns null for null or empty data or when
     * decoding fails.
     */
    public static String getCachedFilePath(byte data[]){
        String path = null;
        if(data == null)
            return path;
        try {
            if(data.length == 0)
                return path;
            String name = new String(data, "utf-8");
            // The final character is dropped before splitting, the same trim decodeBitmap applies;
            // for example, the bytes of "x/y/pic.png;" yield pic.png.
            name = name.substring(0, name.length() - 1);
            String parts[] = name.split("\\/");
            File file = new File(StoragePaths.imagesDir, parts[parts.length - 1]);
            // A missing cached file falls back to the placeholder path, and the placeholder's own
            // existence is not checked.
            if (!file.exists())
                file = new File(LocalPaths.noImagePath);

            path = file.getAbsolutePath();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        return path;
    }
    /**
     * Renders text in red with a white glow, horizontally centered, sized in pixels to
     * imageHeight / 5.5.
     * Returns the view's drawing cache, or null on failure.
     */
    private Bitmap renderTextBitmap(String text, int imageHeight) {
        Bitmap bitmap = null;
        try {
            // Measuring with UNSPECIFIED specs lets the view take its natural text width and
            // height, so the bitmap is just large enough for the text and its glow.
            ShadowTextView textview = new ShadowTextView(context);
            LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textview.setLayoutParams(layoutparams);
            textview.setDrawingCacheEnabled(true);
            textview.setGravity(Gravity.CENTER_HORIZONTAL);
            textview.setText(text);
            textview.setTextColor(Color.RED);
            // A 5 px shadow radius with zero offset forms an even white halo around the red
            // glyphs.
            textview.setShadowLayer(5.0F, 0.0F, 0.0F, Color.WHITE);
            // The size is in raw pixels, not sp, so text height follows the image; a 350 px tall
            // image gives about 63.6 px.
            textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) imageHeight / 5.5F);
            textview.measure(android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED), android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED));
            // layout must follow measure so the view has a size; buildDrawingCache then renders
            // that size into the bitmap getDrawingCache returns.
            textview.layout(0, 0, textview.getMeasuredWidth(), textview.getMeasuredHeight());
            textview.buildDrawingCache();
            // The cache bitmap belongs to the view; overlayBitmap copies its pixels into a new
            // bitmap rather than keeping it.
            bitmap = textview.getDrawingCache();
        } catch (Exception exception) {
        }
        return bitmap;
    }

    /**
     * Sizes imageview from i and wraps it in a new LinearLayout. BY_WIDTH makes i the width and
     * derives the height, BY_HEIGHT makes i the height and derives the width, and any other action
     * sets width i with height -1 (MATCH_PARENT). The layout is returned even when sizing throws,
     * for example on a null logaction, and then it does not contain the image.
     */
    public final LinearLayout wrapInLayout(ImageView imageview, int i, LogAction logaction) {
        LinearLayout linearlayout = new LinearLayout(context);
        try {
            switch (getOrdinalMap()[logaction.ordinal()]) {
                case 3:
                    // If the drawable is not a BitmapDrawable the helper returns -1, which as a
                    // layout size also means MATCH_PARENT.
                    int scaledHeight = computeScaledDimension(imageview, i, logaction);
                    android.view.ViewGroup.LayoutParams byWidthParams = new android.view.ViewGroup.LayoutParams(i, scaledHeight);
                    imageview.setLayoutParams(byWidthParams);
                    break;

                case 4:
                    int scaledWidth = computeScaledDimension(imageview, i, logaction);
                    android.view.ViewGroup.LayoutParams byHeightParams = new android.view.ViewGroup.LayoutParams(scaledWidth, i);
                    imageview.setLayoutParams(byHeightParams);
                    break;

                default:
                    android.view.ViewGroup.LayoutParams layoutparams = new android.view.ViewGroup.LayoutParams(i, -1);
                    imageview.setLayoutParams(layoutparams);
                    break;
            }
            linearlayout.addView(imageview);
        } catch (Exception exception) {
        }
        return linearlayout;
    }

    /**
     * Changes the view's existing layout params in place instead of replacing them, so any other
     * fields those params carry are kept. A view with no params throws inside the try and is
     * returned unchanged.
     */
    public static ImageView adjustImageView(ImageView imageview, int width, int i, LogAction logaction) {
        try {
            android.view.ViewGroup.LayoutParams layoutparams = imageview.getLayoutParams();
            switch (getOrdinalMap()[logaction.ordinal()]) {
                case 3:
                    layoutparams.width = width;
                    // BY_WIDTH scales from width and ignores i; the BY_HEIGHT case below scales
                    // from i and ignores width.
                    int scaledHeight = computeScaledDimension(imageview, width, logaction);
                    layoutparams.height = scaledHeight;
                    break;

                case 4:
                    int scaledWidth = computeScaledDimension(imageview, i, logaction);
                    layoutparams.width = scaledWidth;
                    layoutparams.height = i;
                    break;

                default:
                    layoutparams.width = width;
                    layoutparams.height = i;
                    break;
            }
            imageview.setLayoutParams(layoutparams);
        } catch (Exception exception) {
        }
        return imageview;
    }

    /**
     * Returns the side not given by i while keeping the bitmap's aspect ratio, truncated toward
     * zero. Returns -1 for other actions or when the drawable is not a bitmap.
     */
    public static int computeScaledDimension(ImageView imageview, int i, LogAction logaction) {
        int j = -1;
        try {
            Bitmap bitmap = ((BitmapDrawable) imageview.getDrawable()).getBitmap();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            switch (getOrdinalMap()[logaction.ordinal()]) {
                case 3:
                    // For an 800x600 bitmap and i = 400, the height is 600 * (400 / 800) = 300.
                    int scaledHeight = (int) (((float) height * ((float) i / (float) width)));
                    j = scaledHeight;
                    break;

                case 4:
                    // For the same bitmap and i = 300, the width is 300 / 600 * 800 = 400.
                    int scaledWidth = (int) ((float) i / (float) height * (float) width);
                    j = scaledWidth;
                    break;

                default:
                    i = -1;
                    break;
            }
        } catch (Exception exception) {
        }
        return j;
    }

    /**
     * Treats data as encoded image bytes, or as a path for loadBitmap when its UTF-8 text contains
     * "images". Returns null for null, empty or undecodable input.
     */
    public static Bitmap decodeBitmap(byte data[]) {
        Bitmap bitmap = null;
        try {
            if (data == null || data.length == 0)
                return bitmap;
            // Data that mentions "images" holds a cached image path instead of image bytes
            String s = new String(data, "utf-8");
            if (s.contains("images")) {
                // The last character is trimmed, as in getCachedFilePath, and loadBitmap then
                // keeps only the file name.
                String path = s.substring(0, s.length() - 1);
                return loadBitmap(path);
            }

        } catch (Exception exception) {
            return bitmap;
        }

        // Reached only when the text check did not return; decodeStream yields null for bytes it
        // cannot decode.
        ByteArrayInputStream bytearrayinputstream = null;
        try {
            bytearrayinputstream = new ByteArrayInputStream(data);
            bitmap = BitmapFactory.decodeStream(bytearrayinputstream);
            return bitmap;
        } catch (Exception exception) {
            return bitmap;
        } finally {
            try {
                // Closing a ByteArrayInputStream has no effect, and any exception here is ignored
                // after the return value is already set.
                bytearrayinputstream.close();
            } catch (Exception ignored) {
            }
        }
    }

    // Maps LogAction ordinals to the case labels used by the switches above
    private static int[] getOrdinalMap() {
        // The table is built on the first call and stored in adjustModeOrdinals, so later calls
        // reuse the same array.
        int ordinals[] = adjustModeOrdinals;
        if (ordinals == null) {
            // The array has one slot per LogAction constant. Any constant not assigned below keeps
            // 0, which matches no case label and falls to default.
            ordinals = new int[LogAction.values().length];
            try {
                // Each assignment is guarded on its own, so a constant missing at run time leaves
                // only its slot at 0 and the rest of the table is still built.
                ordinals[LogAction.BARCODE_UPC_A.ordinal()] = 1;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                ordinals[LogAction.IMAGEVIEW_ADJUST.ordinal()] = 2;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                ordinals[LogAction.IMAGEVIEW_ADJUST_BY_HEIGHT.ordinal()] = 4;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                // The switches in this class test only 3 (BY_WIDTH) and 4 (BY_HEIGHT); every other
                // value, such as IMAGEVIEW_ADJUST's 2, takes the default branch.
                ordinals[LogAction.IMAGEVIEW_ADJUST_BY_WIDTH.ordinal()] = 3;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                ordinals[LogAction.LOG_ACTION_BROWSE_CATEGORY.ordinal()] = 13;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                ordinals[LogAction.LOG_ACTION_BROWSE_SPECIAL.ordinal()] = 12;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                ordinals[LogAction.LOG_ACTION_DEVICE_ID.ordinal()] = 11;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                ordinals[LogAction.LOG_ACTION_EXIT_APP.ordinal()] = 10;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                ordinals[LogAction.LOG_ACTION_GO_GPS.ordinal()] = 16;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                ordinals[LogAction.LOG_ACTION_LAUNCH_APP.ordinal()] = 8;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                ordinals[LogAction.LOG_ACTION_SETTINGS.ordinal()] = 25;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                ordinals[LogAction.LOG_ACTION_SHARE_ITEM.ordinal()] = 26;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                ordinals[LogAction.LOG_ACTION_SHOW_ITEM.ordinal()] = 14;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                ordinals[LogAction.LOG_ACTION_SHOW_ITEM_SPECIAL.ordinal()] = 15;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                ordinals[LogAction.LOG_ACTION_START_APP.ordinal()] = 9;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                ordinals[LogAction.LOG_ACTION_START_DEAMON.ordinal()] = 27;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                ordinals[LogAction.LOG_ACTION_UPDATE_ACCOUNT.ordinal()] = 17;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                ordinals[LogAction.LOG_ACTION_UPDATE_ADSDB.ordinal()] = 20;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                ordinals[LogAction.LOG_ACTION_UPDATE_ADSDB_ONLY.ordinal()] = 21;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                ordinals[LogAction.LOG_ACTION_UPDATE_DATA.ordinal()] = 24;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                ordinals[LogAction.LOG_ACTION_UPDATE_IMAGES.ordinal()] = 22;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                ordinals[LogAction.LOG_ACTION_UPDATE_LOCAL.ordinal()] = 23;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                ordinals[LogAction.LOG_ACTION_UPDATE_SV.ordinal()] = 18;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                ordinals[LogAction.LOG_ACTION_UPDATE_VERSION.ordinal()] = 19;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                ordinals[LogAction.LOG_ACTION_UPLOAD_LOG.ordinal()] = 28;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                ordinals[LogAction.NETWORK_TYPE_MOBILE.ordinal()] = 6;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                ordinals[LogAction.NETWORK_TYPE_NULL.ordinal()] = 5;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                ordinals[LogAction.NETWORK_TYPE_WIFI.ordinal()] = 7;
            } catch (NoSuchFieldError ignored) {
            }
            adjustModeOrdinals = ordinals;
        }
        return ordinals;
    }

    private Context context;

    /**
     * Filled by getOrdinalMap and null until its first call.
     */
    private static int adjustModeOrdinals[];
}
