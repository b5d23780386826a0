/*
 * Picks how to turn a Camel exchange into an UploadDeliveryDTO based on the message body's runtime
 * type. One lazily created instance holds an immutable map from supported body types to loading
 * strategies. findDelivery finds the first map key the body's class is assignable to and hands the
 * exchange and send configuration to that strategy's process.
 */
package com.dravanix.camel.component.strategy.holder;

import com.dravanix.camel.component.configuration.SendConfiguration;
import com.dravanix.camel.component.strategy.delivery.DeliveryLoadingStrategy;
import com.dravanix.camel.component.strategy.delivery.DeliveryLoadingStrategyFromDelivery;
import com.dravanix.camel.component.strategy.delivery.DeliveryLoadingStrategyFromHeaderAndURI;
import com.dravanix.sdk.delivery.model.dto.UploadDeliveryDTO;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import lombok.Synchronized;

import org.apache.camel.Exchange;
import org.apache.camel.component.file.GenericFile;

/**
 * Singleton holder that maps the supported message body types to an
 * {@link com.dravanix.camel.component.strategy.delivery.DeliveryLoadingStrategy}.
 */
public class DeliveryLoadingStrategyHolder {

	private DeliveryLoadingStrategyHolder() {
	}
	
	private static DeliveryLoadingStrategyHolder instance;
	
	/**
	 * Keys are matched by assignability, so Map.of's unspecified iteration order decides which
	 * strategy wins if a body's class fits more than one key.
	 */
	protected Map<Class<?>, DeliveryLoadingStrategy> strategyForClass = Map.of(
			File.class, new DeliveryLoadingStrategyFromHeaderAndURI.FilesByFileBody(),
			Path.class, new DeliveryLoadingStrategyFromHeaderAndURI.FilesByPathBody(),
			String.class, new DeliveryLoadingStrategyFromHeaderAndURI.FilesByStringBody(),
			GenericFile.class, new DeliveryLoadingStrategyFromHeaderAndURI.FilesByGenericFileBody(),
			List.class, new DeliveryLoadingStrategyFromHeaderAndURI.FilesByFileListBody(),
			UploadDeliveryDTO.class, new DeliveryLoadingStrategyFromDelivery());

	/**
	 * The lock makes concurrent first calls create only one instance.
	 */
	@Synchronized
	public static DeliveryLoadingStrategyHolder getInstance() {
		if (instance == null) {
			instance = new DeliveryLoadingStrategyHolder();
		}
		return instance;
	}

	/**
	 * Finds an upload-delivery based on the class type of the message body. Different message
	 * body types result in different ways of loading the delivery.
	 * @return filled delivery object
	 */
	public UploadDeliveryDTO findDelivery(Exchange exchange, SendConfiguration configuration) {
		// A null body throws NullPointerException here, before any strategy is chosen.
		var bodyClass = exchange.getMessage().getBody().getClass();
		
		var bodyType = strategyForClass.keySet().stream()
				.filter(candidateType -> candidateType.isAssignableFrom(bodyClass))
				.findFirst()
				.orElseThrow(() -> new IllegalArgumentException(
						"The message body was of an unsupported type. Please make sure to set a type that can be read by the component. Given type: " + bodyClass)
				);
		// The lookup uses the matched key, not bodyClass: an ArrayList body matches List.class,
		// and ArrayList itself is not a key.
		return strategyForClass.get(bodyType).process(exchange, configuration);
	}
}
