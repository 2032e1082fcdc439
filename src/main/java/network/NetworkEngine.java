package network;

/** Another version's HTTP engine of the API clients. Nothing creates it. */
public abstract class NetworkEngine {
}
