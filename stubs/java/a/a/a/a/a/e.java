/* Stand-in: the multipart body under the shortened name that ImageUploader calls; hands on to Apache httpmime 4.5.14. */
package a.a.a.a.a;

import org.apache.http.entity.mime.HttpMultipartMode;

public class e {
    public static final HttpMultipartMode STRICT = HttpMultipartMode.STRICT;
}
