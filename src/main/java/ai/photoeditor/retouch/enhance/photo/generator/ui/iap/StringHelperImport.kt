/*
 * Gives text.StringUtils the short name StringHelper within this package.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.iap

typealias StringHelper = text.StringUtils
