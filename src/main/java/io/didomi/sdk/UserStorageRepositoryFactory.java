/*
 * Provider that builds a UserStorageRepository from a ConfigManager and an
 * OrganizationUserRepository. get reads both providers, config first, and hands the values to
 * newInstance, so each call creates a new repository.
 */
package io.didomi.sdk;

import javax.inject.Provider;

public final class UserStorageRepositoryFactory
implements Provider<UserStorageRepository>
{
	private final Provider<ConfigManager> configProvider;
	private final Provider<OrganizationUserRepository> dataProvider;

	private UserStorageRepositoryFactory(Provider<ConfigManager> configProvider, Provider<OrganizationUserRepository> dataProvider)
	{
		this.configProvider = configProvider;
		this.dataProvider = dataProvider;
	}

	@Override
	public UserStorageRepository get()
	{
		return newInstance(configProvider.get(), dataProvider.get());
	}

	/**
	 * Stores the providers without reading them; dependencies are resolved only when get runs.
	 */
	public static UserStorageRepositoryFactory create(Provider<ConfigManager> configProvider, Provider<OrganizationUserRepository> dataProvider)
	{
		return new UserStorageRepositoryFactory(configProvider, dataProvider);
	}

	public static UserStorageRepository newInstance(ConfigManager configurationRepository, OrganizationUserRepository organizationUserRepository)
	{
		return new UserStorageRepository(configurationRepository, organizationUserRepository);
	}
}
