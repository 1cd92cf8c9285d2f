// Stand-in for the content feed service (feed.content.util), written for this app: it hands back
// the page address of one feed channel. The base address comes from the system property
// "feed.base.url", so runs and tests can point it at this machine.
package feed.content.util;

import android.content.Context;
import android.net.Uri;

public final class ChannelUrlLoader {

    /** The feed's address when the "feed.base.url" property is not set. */
    public static final String DEFAULT_BASE_URL = "http://feed.contentvendor.example:9090/";

    /** Receives the channel's page address. */
    public interface Callback {
        void onUrl(String url);
    }

    private ChannelUrlLoader() {
    }

    /**
     * Calls {@code callback} at once, on the calling thread, with
     * {@code <base>/channel/<channelId>?appId=<appId>}.
     */
    public static void load(Context context, String appId, int channelId, Callback callback) {
        String base = System.getProperty("feed.base.url", DEFAULT_BASE_URL);
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        callback.onUrl(base + "/channel/" + channelId + "?appId=" + Uri.encode(appId));
    }
}
