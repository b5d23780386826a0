/*
 * Jackson type-id resolver that turns a GraphQL type name read from JSON into a class of this
 * package, by adding the suffix GQL. When writing, it uses the value's simple class name without
 * the suffix GQL as the id. init stores the base type, and typeFromId later narrows that base type to the class it
 * finds, so init must run before any lookup.
 */
package com.dravanix.sdk.graphql.generated;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.DatabindContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.jsontype.impl.TypeIdResolverBase;

/**
 * Custom type id resolver that maps GraphQL type name to a class name. <br/>
 * For some given GraphQL type (e.g., "User"), a class should be given as (e.g., "UserGQL"). <br/>
 */
public class GraphqlJacksonTypeIdResolver extends TypeIdResolverBase {

    /**
     * Set once by init and used as the base that typeFromId narrows.
     */
    private JavaType superType;

    @Override
    public void init(JavaType baseType) {
        superType = baseType;
    }

    /**
     * Maps a GraphQL type name to the matching generated class
     * @param context: Context for type resolution
     * @param id: type name
     * @return JavaType, or null if no matching class exists
     */
    @Override
    public JavaType typeFromId(DatabindContext context, String id) {
        Class<?> clazz;
        try {
            // For example, the id "Folder" loads the class named with the package prefix plus
            // "FolderGQL". If no such class exists, the exception message is printed to standard
            // error and null is returned.
            clazz = Class.forName("com.dravanix.sdk.graphql.generated." + id + "GQL");
            return context.constructSpecializedType(superType, clazz);
        } catch (ClassNotFoundException e) {
            System.err.println(e.getMessage());
            return null;
        }
    }

    @Override
    public JsonTypeInfo.Id getMechanism() {
        // Declares that ids are type names rather than full class names.
        return JsonTypeInfo.Id.NAME;
    }

    @Override
    public String idFromValue(Object obj) {
        return idFromValueAndType(obj,  obj.getClass());
      }

    @Override
    public String idFromValueAndType(Object obj, Class<?> subType) {
        // The subType argument decides the id, and obj itself is not used.
        String name = subType.getSimpleName();
        return name.endsWith("GQL") ? name.substring(0, name.length() - 3) : name;
    }

}
