/*
 * Maps options menu item ids to external web pages and opens the chosen page with a VIEW intent,
 * so the system picks the app that handles it.
 */
package selvivio.symptom.checker.app.util;

import selvivio.symptom.checker.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

public class OptionMenu {

    private Context context = null;

    public OptionMenu(Context context) {
        this.context = context;
    }


    /**
     * Returns true for every item, including unknown ids, which open nothing.
     */
    public Boolean onOptionMenuSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()) {

            case R.id.youtybeI:

                goToUrl("http://www.youtube.com/subscription_center?add_user=selvivio&annotation_id=annotation_617268&feature=iv&src_vid=cSeCykVROiY");
                break;

            case R.id.twitterI:

                goToUrl("http://twitter.com/Selvivio");

                break;

            case R.id.facebookI:

                goToUrl("https://www.facebook.com/Selvivio");

                break;
            case R.id.googlPlayI:
                goToUrl("https://play.google.com/store/apps/details?id=com.selvivio.directory&feature=search_result#?t=W251bGwsMSwxLDEsImNvbS5hbHRpYmJpLmRpcmVjdG9yeSJd");
                break;
            default:

                return true;
        }

        return true;
    }


    /**
     * The context must be an Activity for the cast. If no installed app can handle the URI,
     * startActivity throws.
     */
    private void goToUrl(String url) {

        Uri uriUrl = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uriUrl);
        ((Activity) context).startActivity(intent);
    }

}
