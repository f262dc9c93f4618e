/*
 * Reshapes a seller's JSON with the Jolt chain stored for the subscriber and the context's action.
 * When that spec is blank, the JSON passes through unchanged.
 */
package com.ixrotia.beckn.common.service;

import com.bazaarvoice.jolt.Chainr;
import com.bazaarvoice.jolt.JsonUtils;
import com.ixrotia.beckn.api.model.common.Context;
import com.ixrotia.beckn.common.model.SubscriberModel;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SchemaTransformationService {

    @Autowired
    private SubscriberService subscriberService;

    public String transform(String json, Context ctx, SubscriberModel subscriberModel) {
        // queryForObject throws when no subscriber_api row matches, so a missing row fails instead
        // of skipping the transform.
        String spec = subscriberService.getSubscriberApi(subscriberModel.getSubscriberId(), ctx.getAction()).getTransformationSpec();
        if (StringUtils.isBlank(spec)) {
            return json;
        }
        return JsonUtils.toJsonString(Chainr.fromSpec(JsonUtils.jsonToList(spec)).transform(JsonUtils.jsonToObject(json)));
    }

}
