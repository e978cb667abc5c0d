package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class BitmapUtils {

    /**
     * The first member whose id matches uid case-insensitively, or null.
     */
    public static StaffMember findStaffByUid(ArrayList<StaffMember> staffList, String uid) {
        for (StaffMember staff : staffList) {
            if (staff.getId().equalsIgnoreCase(uid)) {
                return staff;
            }
        }
        return null;
    }

    /**
     * One tag for each non-blank item of a comma-separated list, trimmed: "A, B,,C" gives A, B, C.
     */
    public static ArrayList<Tag> createTags(Context context, String tagList) {
        ArrayList<Tag> tags = new ArrayList<>();
        for (String item : tagList.split(",")) {
            if (!item.trim().isEmpty()) {
                tags.add(new Tag(item.trim()));
            }
        }
        return tags;
    }

    /**
     * The width of a cell in the two-column grids.
     */
    public static float getItemWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels / 2f;
    }

    public static InputStream bitmapToInputStream(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    /**
     * Copies the image behind a content Uri to a file of the app's cache and returns that file's
     * Uri.
     */
    public static Uri resolveBitmapUri(Context context, Uri uri) {
        File file = new File(context.getCacheDir(), "picked_avatar.jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            return uri;
        }
        return Uri.fromFile(file);
    }

    public static Bitmap decodeBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Turns the bitmap upright by the EXIF orientation of the file at path.
     */
    public static Bitmap rotateBitmapByExif(Bitmap bitmap, String path) {
        int orientation;
        try {
            orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            return bitmap;
        }
        int degrees;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            default:
                return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
