package c.b.a;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/** Stand-in for the image loader under its obfuscated name: hands each load on to Glide. */
public class c_2 {

    public final RequestManager manager;
    public RequestBuilder<Drawable> request;

    public c_2(RequestManager manager) {
        this.manager = manager;
    }

    public static c_2 a(Fragment fragment) {
        return new c_2(Glide.with(fragment));
    }

    public c_2 a(String url) {
        request = manager.load(url);
        return this;
    }

    public void a(ImageView view) {
        request.into(view);
    }
}
