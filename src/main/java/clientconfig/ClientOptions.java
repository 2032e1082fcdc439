package clientconfig;

/** Another version's API client options. Nothing creates it. */
public abstract class ClientOptions {
}
