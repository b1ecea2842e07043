package edu.buffalo.cse.maybeclient.rest;

// Empty response message
public class EmptyResponse {
}
