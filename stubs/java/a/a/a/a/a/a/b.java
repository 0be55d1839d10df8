/* Stand-in: the multipart body under the shortened name that ImageUploader calls; hands on to Apache httpmime 4.5.14. */
package a.a.a.a.a.a;

import org.apache.http.entity.mime.content.ByteArrayBody;

public class b extends ByteArrayBody {

    public b(byte[] data, String fileName) {
        super(data, fileName);
    }
}
