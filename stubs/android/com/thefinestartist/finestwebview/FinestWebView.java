// Stand-in for FinestWebView's com.thefinestartist.finestwebview.FinestWebView (not served here):
// Builder(activity).show(url) opens the page with an ACTION_VIEW intent instead of its own web view.
package com.thefinestartist.finestwebview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class FinestWebView {

    public static class Builder {

        private final Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public void show(String url) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
