/*
 * Converts between UserDTO, a list of users and String for Camel, handing each conversion to
 * UserConverter's static methods. load registers this object as a bulk converter and then maps
 * each of four from/to pairs back to it. lookup answers the same four pairs, and convertTo picks a
 * method by target type and then by the value's runtime class.
 */
package com.dravanix.camel.converter.admin.user;

import com.dravanix.sdk.base.model.dto.UserDTO;

import java.util.List;

import org.apache.camel.CamelContext;
import org.apache.camel.CamelContextAware;
import org.apache.camel.DeferredContextBinding;
import org.apache.camel.Exchange;
import org.apache.camel.TypeConversionException;
import org.apache.camel.TypeConverter;
import org.apache.camel.TypeConverterLoaderException;
import org.apache.camel.spi.BulkTypeConverters;
import org.apache.camel.spi.TypeConverterLoader;
import org.apache.camel.spi.TypeConverterRegistry;
import org.apache.camel.spi.TypeConvertible;

@DeferredContextBinding
public final class UserBulkConverterLoader implements TypeConverterLoader, BulkTypeConverters, CamelContextAware {

	private CamelContext camelContext;

	@Override
	public void setCamelContext(CamelContext camelContext) {
		this.camelContext = camelContext;
	}

	@Override
	public CamelContext getCamelContext() {
		return camelContext;
	}

	@Override
	public int size() {
		// Must match the four pairs in doRegistration and lookup, so change all three together.
		return 4;
	}

	@Override
	public void load(TypeConverterRegistry registry) throws TypeConverterLoaderException {
		registry.addBulkTypeConverters(this);
		doRegistration(registry);
	}

	@Override
	@SuppressWarnings({"unchecked"})
	public <T> T convertTo(Class<?> fromType, Class<T> toType, Exchange exchange, Object value)
		throws TypeConversionException {
		try {
			return (T) doConvertTo(fromType, toType, exchange, value);
		} catch (TypeConversionException e) {
			throw e;
		} catch (Exception e) {
			// Checked failures from UserConverter are wrapped here, while a
			// TypeConversionException is rethrown as is so it is not wrapped twice.
			throw new TypeConversionException(value, toType, e);
		}
	}

	/**
	 * fromType is ignored, and the runtime class of value decides the branch. If nothing matches,
	 * null is returned, e.g. toType String with an Integer value.
	 */
	private Object doConvertTo(Class<?> fromType, Class<?> toType, Exchange exchange, Object value) throws Exception {
		if (toType == UserDTO.class) {
			if (value instanceof String) {
				return UserConverter.toUser((String) value);
			}
		} else if (toType == String.class) {
			if (value instanceof UserDTO) {
				return UserConverter.toString((UserDTO) value);
			}
			// Raw cast: element types are not checked here, so any List reaches the list method.
			if (value instanceof List) {
				return UserConverter.toString((List) value);
			}
		} else if (toType == List.class) {
			if (value instanceof String) {
				return UserConverter.toUserList((String) value);
			}
		}
		return null;
	}

	private void doRegistration(TypeConverterRegistry registry) {
		registry.addConverter(new TypeConvertible(String.class, UserDTO.class), this);
		registry.addConverter(new TypeConvertible(UserDTO.class, String.class), this);
		registry.addConverter(new TypeConvertible(List.class, String.class), this);
		registry.addConverter(new TypeConvertible(String.class, List.class), this);
	}

	@Override
	public TypeConverter lookup(Class<?> fromType, Class<?> toType) {
		if (fromType == UserDTO.class) {
			if (toType == String.class) {
				return this;
			}
		} else if (fromType == String.class) {
			if (toType == UserDTO.class) {
				return this;
			}
			if (toType == List.class) {
				return this;
			}
		} else if (fromType == List.class) {
			if (toType == String.class) {
				return this;
			}
		}
		// null tells the registry this loader has no converter for the pair.
		return null;
	}

}
