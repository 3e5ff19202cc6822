/*
 * Contract for converting between a DTO type and a server type; the toDTO overloads also accept a
 * DTOGroup and an existing DTO.
 */
package com.almedex.tools.shared;

public interface DTO<DTOType, ServerType> {

	ServerType DTOConverted(DTOType dto);

	@SuppressWarnings("unchecked")
	ServerType fromDTO(DTOType dto);

	void resetMap();

	@SuppressWarnings("unchecked")
	public <R extends DTOType> R toDTO();

	<R extends DTOType> R toDTO(DTOGroup dtoGroup);

	<R extends DTOType> R toDTO(DTOType conv, DTOGroup dtoGroup);

}
