/*
 * Reads subscriber and per-action API configuration with plain JDBC. An id is matched against
 * either subscriber_id or short_name, so a short name works wherever an id is asked for.
 */
package com.ixrotia.beckn.common.service;

import com.ixrotia.beckn.common.model.SubscriberApiModel;
import com.ixrotia.beckn.common.model.SubscriberModel;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class SubscriberService {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Takes the subscriber id or the short name.
     */
    public SubscriberModel getSubscriberById(String id) {
        // queryForObject throws when no row matches and when more than one does, e.g. an id equal
        // to another subscriber's short name.
        return jdbcTemplate.queryForObject("select * from subscriber where subscriber_id = ? or short_name = ?",
                new BeanPropertyRowMapper<>(SubscriberModel.class), id, id);
    }

    public SubscriberApiModel getSubscriberApi(String subscriberId, String api) {
        // The api column holds the action name, e.g. on_select.
        return jdbcTemplate.queryForObject("select a.* from subscriber_api a join subscriber s on s.subscriber_id = a.subscriber_id where (s.subscriber_id = ? or s.short_name = ?) and a.api = ?",
                new BeanPropertyRowMapper<>(SubscriberApiModel.class), subscriberId, subscriberId, api);
    }

}
