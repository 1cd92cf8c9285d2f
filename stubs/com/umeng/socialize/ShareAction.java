// Stand-in for the UMeng share service (com.umeng.socialize), written for this app: open() hands
// the web link to the platform share chooser as plain text.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity activity;
    private UMWeb web;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    /** The platform chooser lists every app that takes text, so the targets are not used. */
    public ShareAction setDisplayList(SHARE_MEDIA... targets) {
        return this;
    }

    /** The chooser reports no result, so the listener is never called. */
    public ShareAction setCallback(UMShareListener listener) {
        return this;
    }

    /** Opens the chooser with the link (after the description, if any) and the title as subject. */
    public void open() {
        if (activity == null || web == null) {
            return;
        }
        String text = TextUtils.isEmpty(web.getDescription())
                ? web.toUrl() : web.getDescription() + "\n" + web.toUrl();
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text);
        if (web.getTitle() != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
        }
        activity.startActivity(Intent.createChooser(send, web.getTitle()));
    }
}
