// Stand-in for a class of the measurement SDK (com.umlaut.crowd), which no registry serves.
package com.umlaut.crowd.database;

public enum SortOrder {
    ASC,
    DESC
}
