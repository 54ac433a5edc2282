/*
 * Converter factory for okhttp bodies. c returns the pass-through b_2 when v.i(type) is a
 * RequestBody. d picks by target type: ResponseBody gets c_2 or a_2 depending on v.m and w, Void
 * and kotlin.p get converters that close the body and return a fixed value, and any other type
 * gets null. Each converter is a stateless nested class with one shared static instance.
 */
package retrofit2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.x.w;

final class a extends retrofit2.f_2.a {
  /**
   * Cleared the first time kotlin.p cannot be loaded, so later calls to d on this instance skip
   * that check.
   */
  private boolean kotlinSupported = true;

  @Override
  public retrofit2.f_2<?, RequestBody> c(Type type,
      Annotation[] parameterAnnotations, Annotation[] methodAnnotations, r retrofit) {
    if (RequestBody.class.isAssignableFrom(v.i(type))) {
      return b_2.a;
    }
    return null;
  }

  @Override
  public retrofit2.f_2<ResponseBody, ?> d(Type type,
      Annotation[] annotations, r retrofit) {
    if (type == ResponseBody.class) {
      return v.m(annotations, w.class)
          ? c_2.a
          : a_2.a;
    }
    if (type == Void.class) {
      return f_2.a;
    }
    if (kotlinSupported) {
      try {
        // The class literal is resolved here, which is why the comparison sits inside the try.
        if (type == kotlin.p.class) {
          return e_2.a;
        }
      } catch (NoClassDefFoundError ignored) {
        // Kotlin is not on the classpath, so skip this check from now on.
        kotlinSupported = false;
      }
    }
    return null;
  }

  static final class f_2 implements retrofit2.f_2<ResponseBody, Void> {
    static final f_2 a = new f_2();

    @Override public Void a(ResponseBody value) {
      // The body is closed because nothing from it is returned.
      value.close();
      return null;
    }
  }

  static final class e_2 implements retrofit2.f_2<ResponseBody, kotlin.p> {
    static final e_2 a = new e_2();

    @Override public kotlin.p a(ResponseBody value) {
      value.close();
      return kotlin.p.a;
    }
  }

  static final class b_2 implements retrofit2.f_2<RequestBody, RequestBody> {
    static final b_2 a = new b_2();

    @Override public RequestBody a(RequestBody value) {
      return value;
    }
  }

  static final class c_2
      implements retrofit2.f_2<ResponseBody, ResponseBody> {
    static final c_2 a = new c_2();

    /**
     * Returns the body still open, so the receiver has to close it.
     */
    @Override public ResponseBody a(ResponseBody value) {
      return value;
    }
  }

  static final class a_2
      implements retrofit2.f_2<ResponseBody, ResponseBody> {
    static final a_2 a = new a_2();

    @Override public ResponseBody a(ResponseBody value) {
      try {
        // The finally closes the original body even when v.a throws.
        return v.a(value);
      } finally {
        value.close();
      }
    }
  }

  static final class d_2 implements retrofit2.f_2<Object, String> {
    static final d_2 a = new d_2();

    @Override public String a(Object value) {
      return value.toString();
    }
  }
}
