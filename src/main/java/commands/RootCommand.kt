package commands

import app.editor.DefaultCommand

/** The root entry of an operation history: it stands before the first edit and changes nothing. */
class RootCommand : DefaultCommand()
