package app.network;

import com.google.gson.Gson;

import com.mirotec.fitnessbuilder.api.Api;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class ApiFactory {
    /**
     * Each call builds a new Retrofit instance whose bodies are converted with the given Gson.
     */
    public static Api createApi(OkHttpClient client,Gson gson){

        return new Retrofit.Builder()
                .baseUrl(BackendUrl.of("https://app-backend.example", ""))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson)).build().create(Api.class);

        }
    }
