/*
 * Adapts calls to CompletableFuture return types. The method a returns null unless c_2.a.c gives
 * CompletableFuture, and it requires type parameters. It picks an adapter by the inner type:
 * nested a completes the future with the body or an HttpException, and nested b_2 completes it
 * with the whole q. Both adapters hand the call a callback through p. Cancelling the returned
 * future with interruption also cancels the call.
 */
package retrofit2;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.CompletableFuture;

import org.codehaus.mojo.animal_sniffer.IgnoreJRERequirement;

@IgnoreJRERequirement
final class e_2 extends c_2.a {
  /**
   * This single shared instance suffices because the factory holds no state.
   */
  static final c_2.a a_4 = new e_2();

  @Override public c_2<?, ?> a(
      Type returnType, Annotation[] annotations, r retrofit) {
    if (c_2.a.c(returnType) != CompletableFuture.class) {
      return null;
    }
    if (!(returnType instanceof ParameterizedType)) {
      throw new IllegalStateException(
          "CompletableFuture return type must be parameterized"
              + " as CompletableFuture<Foo> or CompletableFuture<? extends Foo>");
    }
    Type innerType = c_2.a.b(0, (ParameterizedType) returnType);

    if (c_2.a.c(innerType) != q.class) {
      // Generic type is not Response<T>. Use it for body-only adapter.
      return new a<>(innerType);
    }

    // Generic type is Response<T>. Extract T and create the Response version of the adapter.
    if (!(innerType instanceof ParameterizedType)) {
      // As with the outer check, a q that is not a ParameterizedType fails here rather than
      // yielding an adapter.
      throw new IllegalStateException(
          "Response must be parameterized" + " as Response<Foo> or Response<? extends Foo>");
    }
    Type responseType = c_2.a.b(0, (ParameterizedType) innerType);
    return new b_2<>(responseType);
  }

  @IgnoreJRERequirement
  private static final class a<R>
      implements c_2<R, CompletableFuture<R>> {
    private final Type responseType;

    a(Type responseType) {
      this.responseType = responseType;
    }

    @Override public Type a() {
      return responseType;
    }

    @Override public CompletableFuture<R> b(final retrofit2.b_2<R> call) {
      CompletableFuture<R> future =
          new CompletableFuture<R>() {
            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
              // With mayInterruptIfRunning false, only the future is cancelled and the call keeps
              // running. Either way super.cancel completes the future with a
              // CancellationException, and a later complete from the callback has no effect.
              if (mayInterruptIfRunning) {
                call.cancel();
              }
              return super.cancel(mayInterruptIfRunning);
            }
          };

      call.p(
          new d_2<R>() {
            @Override public void b(retrofit2.b_2<R> call, q<R> response) {
              // The future gets response.a() only when response.e() is true. Otherwise it fails
              // with an HttpException built from the whole response.
              if (response.e()) {
                future.complete(response.a());
              } else {
                future.completeExceptionally(new HttpException(response));
              }
            }

            @Override public void a(retrofit2.b_2<R> call, Throwable t) {
              // The Throwable passed to a fails the future unchanged.
              future.completeExceptionally(t);
            }
          });

      return future;
    }
  }

  @IgnoreJRERequirement
  private static final class b_2<R>
      implements c_2<R, CompletableFuture<q<R>>> {
    private final Type responseType;

    b_2(Type responseType) {
      this.responseType = responseType;
    }

    @Override public Type a() {
      return responseType;
    }

    @Override public CompletableFuture<q<R>> b(final retrofit2.b_2<R> call) {
      CompletableFuture<q<R>> future =
          new CompletableFuture<q<R>>() {
            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
              if (mayInterruptIfRunning) {
                call.cancel();
              }
              return super.cancel(mayInterruptIfRunning);
            }
          };

      call.p(
          new d_2<R>() {
            @Override public void b(retrofit2.b_2<R> call, q<R> response) {
              // Unlike nested a, this completes normally for every q regardless of e() and leaves
              // that check to the caller. Only a Throwable passed to a fails the future.
              future.complete(response);
            }

            @Override public void a(retrofit2.b_2<R> call, Throwable t) {
              future.completeExceptionally(t);
            }
          });

      return future;
    }
  }
}
