/*
 * Adds ConfigStore as a secondary type of a Koin definition, so a request for ConfigStore resolves
 * to that definition's instance.
 */
package io.leftclick.android

import io.leftclick.android.configStore.ConfigStore
import org.koin.core.definition.BeanDefinition

object ConfigStoreSecondaryTypes : (BeanDefinition<*>) -> Unit {
	override fun invoke(definition: BeanDefinition<*>) {
		definition.secondaryTypes += ConfigStore::class
	}
}
