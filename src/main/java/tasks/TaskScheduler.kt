package tasks

/** A task scheduler of another SDK version, named by MultiRegistrarAdapter's crash guard. Nothing creates it. */
abstract class TaskScheduler
