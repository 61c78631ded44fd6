package app.editor

import serialization.JsonBody

/**
 * Image command that serializes to JSON.
 */
interface ImageCmd : JsonBody
