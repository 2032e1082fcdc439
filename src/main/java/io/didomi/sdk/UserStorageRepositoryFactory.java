package io.didomi.sdk;

import inject.Provider;

/**
 * Creates a new UserStorageRepository on every get(); no instance is reused here.
 */
public final class UserStorageRepositoryFactory
implements Provider<UserStorageRepository>
{
	private final Provider<ConfigurationRepository> configProvider;
	/**
	 * Named dataProvider, but it supplies the OrganizationUserRepository, the second constructor
	 * argument.
	 */
	private final Provider<OrganizationUserRepository> dataProvider;

	private UserStorageRepositoryFactory(Provider<ConfigurationRepository> configProvider, Provider<OrganizationUserRepository> dataProvider)
	{
		this.configProvider = configProvider;
		this.dataProvider = dataProvider;
	}

	@Override
	public UserStorageRepository get()
	{
		return newInstance(configProvider.get(), dataProvider.get());
	}

	public static UserStorageRepositoryFactory create(Provider<ConfigurationRepository> configProvider, Provider<OrganizationUserRepository> dataProvider)
	{
		return new UserStorageRepositoryFactory(configProvider, dataProvider);
	}

	public static UserStorageRepository newInstance(ConfigurationRepository configurationRepository, OrganizationUserRepository organizationUserRepository)
	{
		return new UserStorageRepository(configurationRepository, organizationUserRepository);
	}
}
