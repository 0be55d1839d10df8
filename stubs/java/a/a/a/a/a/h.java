/* Stand-in: the multipart body under the shortened name that ImageUploader calls; hands on to Apache httpmime 4.5.14. */
package a.a.a.a.a;

import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;

public class h extends MultipartEntity {

    public h(HttpMultipartMode mode, String boundary, Charset charset) {
        super(mode, boundary, charset);
    }

    public void a(String name, ContentBody body) {
        addPart(name, body);
    }
}
