/*
 * Implements FileStorage over a single directory, resolving every key or path as a child of it
 * through File(directory, key). The Holder object carries the directory that
 * FileStorageInitializer sets at startup.
 */
package fr.priralin.kmm.core.storage.file

import download.FileStorage
import java.io.File

class FileStore(private val directory: File) : FileStorage {

	/**
	 * Tells whether a file is stored under [key].
	 */
	override fun exists(key: String): Boolean {
		return File(directory, key).exists()
	}

	/**
	 * Deletes an object from storage.
	 *
	 * @return true if operation has successfully been processed, false otherwise.
	 */
	override fun remove(key: String): Boolean {
		return try {
			File(directory, key).delete()
		} catch (e: Throwable) {
			false
		}
	}

	/**
	 * Returns false if the directory can't be listed and true if nothing matches. Otherwise it
	 * returns true only when every matched file was deleted, and it attempts every deletion even
	 * after one fails.
	 */
	override fun removeIf(predicate: (String) -> Boolean): Boolean {
		return directory.listFiles()?.filter {
			predicate(it.name)
		}?.map {
			try {
				it.delete()
			} catch (e: Throwable) {
				false
			}
		}?.all { it } ?: false
	}

	override fun moveFile(
		oldPath: String,
		newPath: String,
	): Boolean {
		val oldFile = File(directory, oldPath)
		val newFile = File(directory, newPath)
		// A missing source gives false without touching the target.
		if (oldFile.exists()) {
			return oldFile.renameTo(newFile)
		}
		return false
	}

	override fun getFile(path: String): File {
		return File(directory, path)
	}

	override fun resolvePath(key: String): String {
		return File(directory, key).absolutePath
	}

	object Holder {
		@Suppress("LateinitUsage")
		lateinit var directory: File
	}
}
