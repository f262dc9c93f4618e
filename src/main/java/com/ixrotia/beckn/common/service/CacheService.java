/*
 * Loads every seller_on_record row of a subscriber as pairs of unique key id and provider id. The
 * query runs on each call, and no result is kept between calls. An unknown subscriber gives an
 * empty list.
 */
package com.ixrotia.beckn.common.service;

import com.ixrotia.beckn.common.model.SellerOnRecordModel;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class CacheService {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    public List<SellerOnRecordModel> loadSubscriberSellerOnRecordList(String subscriberId) {
        return jdbcTemplate.query("select unique_key_id, provider_id from seller_on_record where subscriber_id = ?",
                new BeanPropertyRowMapper<>(SellerOnRecordModel.class), subscriberId);
    }

}
