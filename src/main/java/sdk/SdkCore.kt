package sdk

import java.util.concurrent.Executor

/** An SDK core of another version: only its executor, which MultiRegistrarAdapter uses. Declaration only. */
abstract class SdkCore { companion object { @JvmStatic external fun getExecutor(): Executor } }
