// Stand-in for the platform framework's page of query results: the total of all matches and one page of them.
package com.yqbsoft.laser.service.suppercore.transformer;

import java.util.List;

import lombok.Data;

@Data
public class SupQueryResult<T> {
    private long total;
    private List<T> list;
}
