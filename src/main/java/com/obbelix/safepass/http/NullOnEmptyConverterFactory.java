package com.obbelix.safepass.http;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Added before the Gson converter: a reply with an empty body converts to null, so callers see
 * response.body() == null instead of a parse failure. Any other body goes to the next converter.
 */
public class NullOnEmptyConverterFactory extends Converter.Factory {
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        final Converter<ResponseBody, ?> delegate = retrofit.nextResponseBodyConverter(this, type, annotations);
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody body) throws IOException {
                // A chunked reply has no known length, so the stream itself is checked for data.
                if (body.contentLength() == 0 || body.source().exhausted()) {
                    return null;
                }
                return delegate.convert(body);
            }
        };
    }
}
