// Stand-in for the video player SDK's catalog client, which no registry here serves.
package com.brightcove.player.edge;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.media.DeliveryType;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.SourceCollection;
import com.brightcove.player.model.Video;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Looks a video up in the video catalog: GET &lt;base&gt;videocatalog/&lt;accountId&gt;/&lt;videoId&gt;, where the
 * base URL is the system property "professionalSpanish.server" and the policy key goes in the
 * "Policy-Key" header. The reply is
 * {"id","name","stillImageUri","sources":[{"deliveryType":"MP4","url","size"}]}. The lookup runs on
 * a background thread; the listener is called on the main thread.
 */
public class Catalog {
    private static final String SERVER_PROPERTY = "professionalSpanish.server";

    private final String accountId;
    private final String policyKey;

    public Catalog(EventEmitter eventEmitter, String accountId, String policyKey) {
        this.accountId = accountId;
        this.policyKey = policyKey;
    }

    public void findVideoByID(final String videoId, final VideoListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Video video = null;
                String error;
                try {
                    video = parseVideo(request(videoId));
                    error = null;
                } catch (IOException | JSONException e) {
                    error = e.getMessage() != null ? e.getMessage() : e.toString();
                }
                final Video result = video;
                final String message = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            listener.onVideo(result);
                        } else {
                            listener.onError(message);
                        }
                    }
                });
            }
        }).start();
    }

    private String request(String videoId) throws IOException {
        // The base address comes from a system property and a path of this stub's own, whereas the
        // SDK's catalog asks Brightcove's Playback API for the account's video, so with the
        // property unset every lookup ends in onError.
        String base = System.getProperty(SERVER_PROPERTY);
        if (base == null || base.isEmpty()) {
            throw new IOException("Video catalog address not set");
        }
        if (accountId == null || accountId.isEmpty() || policyKey == null || policyKey.isEmpty()) {
            throw new IOException("Account id or policy key missing");
        }
        URL url = new URL(base + "videocatalog/" + Uri.encode(accountId) + "/" + Uri.encode(videoId));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // The policy key travels in a "Policy-Key" header that this stub's server expects, not
            // in the form the Playback API uses.
            connection.setRequestProperty("Policy-Key", policyKey);
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new IOException("No data for video_id=" + videoId);
            } else if (code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_FORBIDDEN) {
                throw new IOException("Account id or policy key invalid");
            } else if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for video_id=" + videoId);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static Video parseVideo(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        Map<DeliveryType, Set<Source>> sources = new EnumMap<>(DeliveryType.class);
        JSONArray array = object.optJSONArray("sources");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject source = array.getJSONObject(i);
            DeliveryType type;
            try {
                type = DeliveryType.valueOf(source.optString("deliveryType"));
            } catch (IllegalArgumentException e) {
                // Only MP4 exists in this stub's DeliveryType, so HLS or DASH sources in a reply
                // are skipped here, while the SDK keeps those types.
                continue; // a delivery type the app does not use
            }
            if (!sources.containsKey(type)) {
                sources.put(type, new LinkedHashSet<Source>());
            }
            sources.get(type).add(new Source(toMap(source)));
        }
        Map<DeliveryType, SourceCollection> collections = new EnumMap<>(DeliveryType.class);
        for (Map.Entry<DeliveryType, Set<Source>> entry : sources.entrySet()) {
            collections.put(entry.getKey(), new SourceCollection(entry.getValue()));
        }
        Map<String, Object> properties = toMap(object);
        properties.remove("sources");
        return new Video(properties, collections);
    }

    /**
     * The object's values by key; JSON numbers that fit come back as Integer, so "size" does too.
     */
    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!object.isNull(key)) {
                map.put(key, object.get(key));
            }
        }
        return map;
    }
}
