/*
 * Wraps the stock RxJava 2 call adapter factory so that errors from Single-returning calls are
 * replaced by the result of CommonKtKt.toRetrofitException before subscribers see them. get hands
 * each return type to the stock factory and wraps the adapter it returns. Other reactive types
 * pass through unchanged.
 */
package app.data.network;

import androidx.annotation.NonNull;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import app.store.util.CommonKtKt;
import io.reactivex.Single;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * RxJava 2 call adapters whose failures arrive as RetrofitException, so that callers can tell
 * HTTP, network and unexpected errors apart.
 */
public final class RxErrorHandlingCallAdapterFactory extends CallAdapter.Factory {

  private final RxJava2CallAdapterFactory original = RxJava2CallAdapterFactory.create();

  @Override
  public CallAdapter<?, ?> get(@NonNull Type returnType, @NonNull Annotation[] annotations,
      @NonNull Retrofit retrofit) {
    CallAdapter<?, ?> adapter = original.get(returnType, annotations, retrofit);
    // A null from the stock factory means it cannot adapt this return type. Passing that null on
    // lets Retrofit try its next factory.
    return adapter == null ? null : new Wrapper<>(adapter, retrofit);
  }

  private static final class Wrapper<R> implements CallAdapter<R, Object> {
    private final CallAdapter<R, ?> wrapped;
    private final Retrofit retrofit;

    @SuppressWarnings("unchecked")
    Wrapper(CallAdapter<?, ?> wrapped, Retrofit retrofit) {
      // The unchecked cast only fixes R for the compiler. adapt hands the Call straight to the
      // wrapped adapter.
      this.wrapped = (CallAdapter<R, ?>) wrapped;
      this.retrofit = retrofit;
    }

    @NonNull
    @Override
    public Type responseType() {
      return wrapped.responseType();
    }

    @Override
    public Object adapt(@NonNull Call<R> call) {
      Object result = wrapped.adapt(call);
      if (result instanceof Single) {
        return ((Single<?>) result).onErrorResumeNext(
            throwable -> Single.error(CommonKtKt.toRetrofitException(throwable, retrofit)));
      }
      return result;
    }
  }
}
