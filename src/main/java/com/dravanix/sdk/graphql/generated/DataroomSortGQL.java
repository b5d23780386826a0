/*
 * Holds one sort instruction for datarooms: a direction plus the property to sort by. It is a
 * Serializable value that Jackson can bind, with any unrecognised JSON properties kept in a side
 * map. It can be built through the constructor, the setters or the fluent Builder, and none of
 * these checks for null. equals, hashCode and toString all cover the same three fields.
 */
package com.dravanix.sdk.graphql.generated;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.kobylynskyi.graphql.codegen.model.graphql.GraphQLRequestSerializer;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;
import java.util.StringJoiner;

import javax.validation.constraints.NotNull;

public class DataroomSortGQL implements Serializable
{
  private static final long serialVersionUID = 1L;

  @NotNull
  private SortDirectionGQL direction;

  @NotNull
  private DataroomSortPropertyGQL sortBy;

  /**
   * When reading JSON, Jackson puts properties with no matching field into this map. When writing,
   * it emits the map's entries as ordinary properties.
   */
  @JsonAnyGetter
  @JsonAnySetter
  private Map<String, Object> unknownJsonValues;

  public DataroomSortGQL()
  {
  }

  /**
   * Stores the given map reference itself, so later changes to that map show through this object
   * and through equals and hashCode.
   */
  public DataroomSortGQL( SortDirectionGQL direction, DataroomSortPropertyGQL sortBy, Map<String, Object> unknownJsonValues )
  {
    this.direction = direction;
    this.sortBy = sortBy;
    this.unknownJsonValues = unknownJsonValues;
  }

  public SortDirectionGQL getDirection()
  {
    return this.direction;
  }

  public void setDirection( SortDirectionGQL direction )
  {
    this.direction = direction;
  }

  public DataroomSortPropertyGQL getSortBy()
  {
    return this.sortBy;
  }

  public void setSortBy( DataroomSortPropertyGQL sortBy )
  {
    this.sortBy = sortBy;
  }

  public Map<String, Object> getUnknownJsonValues()
  {
    return this.unknownJsonValues;
  }

  public void setUnknownJsonValues( Map<String, Object> unknownJsonValues )
  {
    this.unknownJsonValues = unknownJsonValues;
  }


  /**
   * Use to check if this object is equal to another object.
   */
  @Override
  public boolean equals( Object obj )
  {
    if ( this == obj ) return true;
    if ((obj == null) || (getClass() != obj.getClass())) return false;
    DataroomSortGQL that = ( DataroomSortGQL ) obj;
    // unknownJsonValues takes part in the comparison. A null map and an empty map therefore make
    // two sorts unequal, even when direction and sortBy match.
    return Objects.equals( this.direction, that.direction ) && Objects.equals( this.sortBy, that.sortBy ) && Objects.equals( this.unknownJsonValues, that.unknownJsonValues );
  }

  @Override
  public int hashCode()
  {
    return Objects.hash( this.direction, this.sortBy, this.unknownJsonValues );
  }

  @Override
  public String toString()
  {
    // Null fields are left out. With only direction set, the text holds just the direction entry
    // inside the braces. With nothing set, the result is the prefix and suffix alone, "{  }".
    StringJoiner joiner = new StringJoiner( ", ", "{ ", " }" );
    if ( direction != null )
      joiner.add( "direction: " + GraphQLRequestSerializer.getEntry( direction ) );
    if ( sortBy != null )
      joiner.add( "sortBy: " + GraphQLRequestSerializer.getEntry( sortBy ) );
    if ( unknownJsonValues != null )
      joiner.add( "unknownJsonValues: " + GraphQLRequestSerializer.getEntry( unknownJsonValues ) );
    return joiner.toString();
  }

  public static Builder builder()
  {
    return new Builder();
  }

  public static class Builder
  {
    private SortDirectionGQL direction;
    private DataroomSortPropertyGQL sortBy;
    private Map<String, Object> unknownJsonValues;

    public Builder setDirection( SortDirectionGQL direction ) {
      this.direction = direction;
      return this;
    }
    public Builder setSortBy( DataroomSortPropertyGQL sortBy ) {
      this.sortBy = sortBy;
      return this;
    }
    public Builder setUnknownJsonValues( Map<String, Object> unknownJsonValues ) {
      this.unknownJsonValues = unknownJsonValues;
      return this;
    }

    public DataroomSortGQL build() {
      return new DataroomSortGQL(direction, sortBy, unknownJsonValues);
    }
  }
}
