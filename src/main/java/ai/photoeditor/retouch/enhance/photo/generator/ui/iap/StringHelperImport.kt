package ai.photoeditor.retouch.enhance.photo.generator.ui.iap

typealias StringHelper = strings.StringHelper
