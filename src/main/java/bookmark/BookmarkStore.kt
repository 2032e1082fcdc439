package bookmark

/** Another version's bookmark store (DefaultSettingsSupplier's last kind passes it on); nothing creates it. */
interface BookmarkStore
