/*
 * Starts Spring Boot; component scanning from this package finds the controller, services,
 * builders and sender beneath it.
 */
package com.ixrotia.beckn;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class AdaptorApplication {

    public static void main(String[] args) {
        SpringApplication.run(AdaptorApplication.class, args);
    }

}
