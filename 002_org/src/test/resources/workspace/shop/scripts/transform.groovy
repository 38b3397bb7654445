return message
