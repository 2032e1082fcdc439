package dialog

/** The two-button dialog, under the name the local data screen uses. */
typealias AlertDialogBuilder = app.dialog.DefaultDialog
