/*
 * Base handler for an HTTP call, typed by the parsed result T. Subclasses turn an OkHttp Response
 * into T and receive either that value or the failed Call with its exception. The before, after
 * and progress hooks do nothing unless overridden.
 */
package com.mivaro.oneplayer.utils.http;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class Callback<T>
{
    public void onBefore(Request request)
    {
    }
    
    public void onAfter()
    {
    }
    
    public void inProgress(float progress, long total)
    {
    
    }
    
    public abstract T parseNetworkResponse(Response response) throws Exception;
    
    public abstract void onError(Call call, Exception e);
    
    public abstract void onResponse(T response);
    
    /**
     * Accepts only what OkHttp's isSuccessful reports, that is status codes 200 to 299; override
     * to accept others.
     */
    public boolean validateResponse(Response response)
    {
        return response.isSuccessful() ;
    }

    /**
     * Shared do-nothing handler: it parses every response to null and ignores both results and
     * errors.
     */
    public static Callback CALLBACK_DEFAULT = new Callback()
    {
        
        @Override
        public Object parseNetworkResponse(Response response) throws Exception
        {
            return null;
        }
        
        @Override
        public void onError(Call call, Exception e)
        {
        
        }
        
        @Override
        public void onResponse(Object response)
        {
        
        }
    };
    
}
