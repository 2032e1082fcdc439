package api;

import java.util.Map;

import app.topic.network.ConnectionClient;
import app.topic.network.ErrorFactory;
import clientconfig.ClientOptions;
import kotlin.jvm.functions.Function2;
import network.NetworkEngine;

/** Another version's API client, one per registered spec (ModalFlagSupplier kind 1); only its constructor is called. */
public class ApiClient {
    public ApiClient(NetworkEngine engine, String endpoint, ClientOptions options, Map<String, String> headers,
                     ErrorFactory errorFactory, Function2 callback, ConnectionClient connectionClient) {
    }

    /** A registered client's settings. Nothing creates it. */
    public abstract static class Spec {
        public String endpoint;
        public Map<String, String> headers;
        public ErrorFactory errorFactory;
        public Function2 callback;
        public ConnectionClient connectionClient;
    }
}
