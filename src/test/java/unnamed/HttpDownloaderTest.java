package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpDownloaderTest {
    private static final String URL = "http://127.0.0.1:9/a";

    @Test
    public void bridgeAnswersNothingWhileItsStringsStayHidden() throws Throwable {
        HttpDownloader downloader = new HttpDownloader();
        // The permission name is hidden (null), so the check fails and no call gets through.
        assertNull(downloader.invoke(196609, 0, 0L, URL, new Object[]{new byte[]{1}, "json"}));
        assertNull(downloader.invoke(196610, 0, 0L, URL, "json"));
        assertNull(downloader.invoke(196611, 0, 0L, URL, "/tmp/x"));
        // Called past the check, the request fails on its hidden header names: no code, no data.
        assertArrayEquals(new Object[]{"-1", null}, downloader.fetch(URL, "json"));
    }
}
