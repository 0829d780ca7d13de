/*
 * Shares a drawable resource as an image through the system share chooser. run decodes the
 * resource to a bitmap and writes it as JPEG to a named file in the app cache directory. It then
 * wraps that file in a Uri: a FileProvider content Uri from Android N on, a plain file Uri before
 * that. It sends that Uri and the text in an ACTION_SEND intent, grants Uri access to every
 * package that can handle the intent, and opens the chooser.
 */
package vallevik.findacat.core.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.util.List;

public class ShareImage implements ShareFile{
    private final Context context;
    private final String nameFileInCache;

    public ShareImage(Context context, String nameFileInCache) {
        this.context = context;
        this.nameFileInCache = nameFileInCache;
    }


    @Override
    public void run(int idResIco, String text, int idTextResTitleDialog) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), idResIco);
        File file = new File(context.getCacheDir(), nameFileInCache);
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
        } catch (IOException e) {
            // A write failure is only printed; the method still goes on to share the file.
            e.printStackTrace();
        }
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            // The authority passed is the app's package name, so a FileProvider must be registered
            // under that authority and cover the cache directory.
            fileUri = FileProvider.getUriForFile(context, context.getPackageName(), file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        shareIntent.setType(URLConnection.guessContentTypeFromName(file.getName()));
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);

        List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);

        // Each package able to handle the send gets read and write access to the Uri before the
        // chooser opens.
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            context.grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // The chooser title is the string resource named by idTextResTitleDialog.
        context.startActivity(Intent.createChooser(shareIntent, context.getString(idTextResTitleDialog)));
    }
}
