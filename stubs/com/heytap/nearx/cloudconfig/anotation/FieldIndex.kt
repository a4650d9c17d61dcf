/* Stand-in for the remote-config SDK's annotation binding a config entity's field to its column. */
package com.heytap.nearx.cloudconfig.anotation

@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class FieldIndex(val index: Int)
