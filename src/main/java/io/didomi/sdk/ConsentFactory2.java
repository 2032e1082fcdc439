package io.didomi.sdk;

import inject.Provider;

/**
 * Builds a new ThemeProvider on every get(); nothing is cached here.
 */
public final class ConsentFactory2
implements Provider<ThemeProvider>
{
	private final Provider<ConfigurationRepository> dependencyA;
	private final Provider<ResourcesHelper> dependencyB;

	/**
	 * Despite the parameter names, the first provider supplies the ConfigurationRepository and the
	 * second the ResourcesHelper.
	 */
	private ConsentFactory2(Provider<ConfigurationRepository> exceptionLogger, Provider<ResourcesHelper> context)
	{
		this.dependencyA = exceptionLogger;
		this.dependencyB = context;
	}

	@Override
	public ThemeProvider get()
	{
		return newInstance(dependencyA.get(), dependencyB.get());
	}

	public static ConsentFactory2 create(Provider<ConfigurationRepository> exceptionLogger, Provider<ResourcesHelper> context)
	{
		return new ConsentFactory2(exceptionLogger, context);
	}

	public static ThemeProvider newInstance(ConfigurationRepository configurationRepository, ResourcesHelper resourcesHelper)
	{
		return new ThemeProvider(configurationRepository, resourcesHelper);
	}
}
